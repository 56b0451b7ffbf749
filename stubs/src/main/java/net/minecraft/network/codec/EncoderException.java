// Stand-in for the network encoder exception: a value could not be written to a buffer.
package net.minecraft.network.codec;

public class EncoderException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public EncoderException(String message) {
        super(message);
    }

    public EncoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
