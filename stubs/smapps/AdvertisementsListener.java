/*
 * Stand-in for the ad SDK's listener interface: the real SDK is not available, and this
 * stand-in shows no ads.
 */
package smapps;

public interface AdvertisementsListener {

    void onAdCallback(int result);

    void refresh();
}
