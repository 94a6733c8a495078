// Stand-in for the channel's game SDK (not served by any registry): thrown by calls made before initSdk.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("sdk not init");
    }
}
