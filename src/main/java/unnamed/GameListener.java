package unnamed;

/**
 * The game screen as RoadMap's owner.
 */
public interface GameListener {
}
