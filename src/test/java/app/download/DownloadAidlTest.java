/*
 * Drives a DownloadAidl stub through raw Parcel transactions. Each method answers from the length
 * of the key, so the replies show which method handled which code.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadAidlTest {
    private static final String DESCRIPTOR = "com.obletec.core.download.IDownloadAidlInterface";

    private final DownloadAidl.Stub stub = new DownloadAidl.Stub() {
        @Override
        public long getDownloadedBytes(String key) {
            return key.length();
        }

        @Override
        public long getFileSize(String key) {
            return 100 + key.length();
        }
    };

    /**
     * Writes the interface token and the string "key", then reads the reply as an exception header
     * followed by a long: code 1 yields 3, and code 2 yields 100 + 3 = 103.
     */
    private long call(int code, String descriptor) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        data.writeString("key");
        stub.transact(code, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        return reply.readLong();
    }

    // 1 is getDownloadedBytes, 2 getFileSize, another descriptor is rejected, the descriptor query answers.
    @Test
    public void stubAnswersItsTransactions() throws Exception {
        assertEquals(3, call(1, DESCRIPTOR));
        assertEquals(103, call(2, DESCRIPTOR));
        try {
            // A token that differs from DESCRIPTOR is refused with SecurityException.
            call(1, "other.Interface");
            fail();
        } catch (SecurityException expected) {
        }
        Parcel reply = Parcel.obtain();
        stub.transact(1598968902, Parcel.obtain(), reply, 0);
        reply.setDataPosition(0);
        assertEquals(DESCRIPTOR, reply.readString());
        // Being local, the stub returns itself for its own descriptor.
        assertEquals(stub, stub.queryLocalInterface(DESCRIPTOR));
    }
}
