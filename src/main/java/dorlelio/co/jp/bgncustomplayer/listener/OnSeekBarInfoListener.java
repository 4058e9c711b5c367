/*
 * Progress callback; implementers must supply both the deprecated int overload and the long one.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

public interface OnSeekBarInfoListener {
    @Deprecated
    void onProgressChanged(int position, int duration);
    void onProgressChanged(long position, long duration);
}
