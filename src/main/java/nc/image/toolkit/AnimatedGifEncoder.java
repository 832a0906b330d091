package nc.image.toolkit;

/**
 * GIF 动画编码器: start(OutputStream), setDelay, addFrame(BufferedImage), finish(), 由
 * animated-gif-lib 提供.
 */
public class AnimatedGifEncoder extends com.madgag.gif.fmsware.AnimatedGifEncoder {
}
