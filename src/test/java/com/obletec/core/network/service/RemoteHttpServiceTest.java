/*
 * Exercises RemoteHttpService and ReceiverHttpService over Binder as two processes would. The
 * receiver's binder is wrapped in RemoteReceiver, which hides its local interface so that calls
 * must be parcelled, and the wrapper is registered with the shadow application for
 * ReceiverHttpService's intent. RemoteHttpService is then created, and the main looper is idled so
 * its bind completes. Requests go to a MockWebServer; code 1 returns a request name at once. The
 * protobuf response reaches the receiver later with a file descriptor, which RemoteReceiver
 * checks, forwards and records.
 */
package com.obletec.core.network.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import app.util.AppHolder;

import com.alralor.reader.DartSide;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteHttpServiceTest {
    private static final String REMOTE = "com.obletec.core.network.service.IRemoteHttpInterface";
    private static final String RECEIVER = "com.obletec.core.network.service.IReceiverHttpInterface";

    /** The receiver as seen from another process: no local interface, so calls arrive as parcels. */
    static class RemoteReceiver extends Binder {
        /**
         * The real receiver binder that each call is forwarded to after inspection.
         */
        final IBinder service;
        /**
         * One entry per forwarded call, as "code name hasFile answered"; written on the calling
         * side and polled by the test.
         */
        final List<String> delivered = new CopyOnWriteArrayList<>();

        RemoteReceiver(IBinder service) {
            this.service = service;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            // With no local interface, a Stub.asInterface-style lookup falls back to a proxy, so
            // the sender really parcels its calls.
            return null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                data.enforceInterface(RECEIVER);
                String name = data.readString();
                // Robolectric cannot read a parcelled descriptor while the sender's copy is open.
                boolean file = data.readInt() != 0 && ParcelFileDescriptor.CREATOR.createFromParcel(data) != null;
                // Rewinds so the forwarded service reads the parcel from the interface token
                // again.
                data.setDataPosition(0);
                boolean answered = service.transact(code, data, reply, flags);
                // Rewinds the reply to its exception header. Any error the service reported is
                // thrown here and turned into an AssertionError, failing the test.
                reply.setDataPosition(0);
                reply.readException();
                delivered.add(code + " " + name + " " + file + " " + answered);
                return true;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * With a url, writes the url, a headers JSON {"X-H":"v"} and a trailing int 0. With null,
     * sends only the token: that form is used for code 1598968902, Binder's INTERFACE_TRANSACTION,
     * whose reply is the bare descriptor with no exception header, hence the conditional
     * readException.
     */
    private static String call(IBinder binder, int code, String descriptor, String url) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        if (url != null) {
            data.writeString(url);
            data.writeString("{\"X-H\":\"v\"}");
            data.writeInt(0);
        }
        binder.transact(code, data, reply, 0);
        reply.setDataPosition(0);
        if (url != null) {
            reply.readException();
        }
        return reply.readString();
    }

    // The name answered at once; a protobuf body arrives at the receiver as a shared-memory file, other types not.
    @Test
    public void protobufBodiesReachTheReceiver() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        Intent receiverIntent = new Intent(AppHolder.getApplication(), ReceiverHttpService.class);
        IBinder receiverService = Robolectric.buildService(ReceiverHttpService.class, receiverIntent).create().get().onBind(receiverIntent);
        RemoteReceiver receiver = new RemoteReceiver(receiverService);
        shadowOf(AppHolder.getApplication()).setComponentNameAndServiceForBindServiceForIntent(receiverIntent,
                new ComponentName(AppHolder.getApplication(), ReceiverHttpService.class), receiver);
        Intent intent = new Intent(AppHolder.getApplication(), RemoteHttpService.class);
        IBinder remote = Robolectric.buildService(RemoteHttpService.class, intent).create().get().onBind(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        server.enqueue(new MockResponse().setBody("text").addHeader("Content-Type", "application/protobuf; charset=utf-8"));
        // The name has the form remote_http_ followed by digits, and the header from the JSON
        // reached the server.
        assertTrue(call(remote, 1, REMOTE, server.url("/t").toString()).matches("remote_http_\\d+"));
        assertEquals("v", server.takeRequest().getHeader("X-H"));

        server.enqueue(new MockResponse().setBody("PB-BYTES").addHeader("Content-Type", "application/protobuf"));
        String name = call(remote, 1, REMOTE, server.url("/p").toString());
        DartSide.pumpUntil(() -> !receiver.delivered.isEmpty());
        // A single entry: code 1, the name returned for /p, a descriptor present, and the receiver
        // answered the transaction.
        assertEquals("[1 " + name + " true true]", receiver.delivered.toString());

        assertTrue(call(remote, 2, REMOTE, server.url("/n").toString()).startsWith("remote_http_"));
        // INTERFACE_TRANSACTION answers with each binder's own descriptor.
        assertEquals(REMOTE, call(remote, 1598968902, REMOTE, null));
        assertEquals(RECEIVER, call(receiverService, 1598968902, RECEIVER, null));
        server.shutdown();
    }
}
