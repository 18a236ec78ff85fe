/*
 * Streams a protobuf message lazily. The message is held until bytes are first needed, then it is
 * either written out directly or serialized into a byte array buffer that later reads drain. State
 * only moves forward, from message to parsedStream to neither, so getMessage works only before any
 * read or transfer. available reports the full serialized size before conversion and the bytes
 * left in the buffer afterwards.
 */
package app.protostream;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import io.grpc.Ju_2;
import io.grpc.rm_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nullable;

final class ProtoInputStream extends InputStream implements Ju_2, rm_2 {
    private final Parser<?> parser;
    @Nullable
    private MessageLite message;
    @Nullable
    private ByteArrayInputStream parsedStream;

    ProtoInputStream(MessageLite message, Parser<?> parser) {
        this.message = message;
        this.parser = parser;
    }

    Parser<?> getParser() {
        return this.parser;
    }

    MessageLite getMessage() {
        if (this.message != null) {
            return this.message;
        }
        throw new IllegalStateException("message not available");
    }

    public int available() {
        if (this.message != null) {
            return this.message.getSerializedSize();
        }
        if (this.parsedStream != null) {
            return this.parsedStream.available();
        }
        return 0;
    }

    /**
     * The first single-byte read serializes the whole message into a buffer and drops the message,
     * so later reads and available use that buffer.
     */
    public int read() {
        if (this.message != null) {
            this.parsedStream = new ByteArrayInputStream(this.message.toByteArray());
            this.message = null;
        }

        return this.parsedStream != null ? this.parsedStream.read() : -1;
    }

    /**
     * Sends every remaining byte to target and returns the count. After this, the stream is empty:
     * reads return -1 and available returns 0.
     */
    public int xen(OutputStream target) throws IOException {
        int written = 0;
        if (this.message != null) {
            written = this.message.getSerializedSize();
            this.message.writeTo(target);
            this.message = null;
        } else if (this.parsedStream != null) {
            // The long count from StreamCopier.copy is cast to int.
            written = (int)StreamCopier.copy(this.parsedStream, target);
            this.parsedStream = null;
        }

        return written;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (this.message != null) {
            int size = this.message.getSerializedSize();
            // An empty message ends the stream at once rather than returning a zero-length read.
            if (size == 0) {
                this.message = null;
                this.parsedStream = null;
                return -1;
            }

            // Serialize straight into the caller's buffer when the whole message fits.
            if (len >= size) {
                CodedOutputStream stream = CodedOutputStream.newInstance(b, off, size);
                this.message.writeTo(stream);
                stream.flush();
                // This confirms exactly size bytes were written. For example, a 10-byte message
                // read with len 16 fills b[off] to b[off+9] and returns 10.
                stream.checkNoSpaceLeft();
                this.message = null;
                this.parsedStream = null;
                return size;
            }

            // Buffers smaller than the message fall back to a full copy, so a 10-byte message read
            // with len 4 returns 4, then 4, then 2.
            this.parsedStream = new ByteArrayInputStream(this.message.toByteArray());
            this.message = null;
        }

        return this.parsedStream != null ? this.parsedStream.read(b, off, len) : -1;
    }
}
