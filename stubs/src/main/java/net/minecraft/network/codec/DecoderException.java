// Stand-in for the network decoder exception: a buffer held malformed or too little data.
package net.minecraft.network.codec;

public class DecoderException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DecoderException(String message) {
        super(message);
    }

    public DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
