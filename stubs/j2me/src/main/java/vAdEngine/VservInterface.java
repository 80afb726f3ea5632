// Stand-in of the ad SDK: the calls a MIDlet gets back from its ad manager.
package vAdEngine;

public interface VservInterface {
    void constructorMainApp();

    void startMainApp();

    void resumeMainApp();
}
