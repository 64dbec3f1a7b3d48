/*
 * Runs one game step each time the timer fires. It always moves the scroll forward. Only while the
 * screen's state is 0 does it run the collision, level-end, pickup and hit checks, and count ticks
 * toward spawning a flying enemy.
 */
package unnamed;

import java.util.TimerTask;

final class GameTickTask extends TimerTask {

    private GameScreen screen;
    private int tickCount;

    public GameTickTask(final GameScreen screen) {
        this.tickCount = 0;
        this.screen = screen;
    }

    public final void run() {
        this.screen.updateScroll();
        if (this.screen.state == 0) {
            ++this.tickCount;
            this.screen.checkCollisions();
            // The spawn period in ticks equals the screen width in pixels, for example 240 ticks
            // on a 240-wide screen. The counter resets even when spawning is blocked, so a skipped
            // spawn waits a full period.
            if (this.tickCount >= GameScreen.screenWidth) {
                this.tickCount = 0;
                if (!GameScreen.blockingEvent && !GameScreen.stopSpawning) {
                    this.screen.spawnFlyingEnemy();
                }
            }
            this.screen.checkLevelEnd();
            this.screen.collectPowerUp();
            this.screen.collectCoins();
            this.screen.onPlayerHit();
        }
    }
}
