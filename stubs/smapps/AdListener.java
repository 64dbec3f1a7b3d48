/*
 * Stand-in for the ad SDK's overlay listener interface: the real SDK is not available, and this
 * stand-in shows no ads.
 */
package smapps;

public interface AdListener {

    void onAdCallback(int result);

    void refresh();
}
