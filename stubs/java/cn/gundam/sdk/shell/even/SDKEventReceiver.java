// Stand-in for the channel's game SDK (not served by any registry): the base type of the object
// registered with UCGameSdk; UCGameSdk finds its @Subscribe methods by reflection.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
