/*
 * Parcelable carrier for a result callback: writing it to a parcel puts a binder in, and reading
 * it back yields an IResultReceiver for that binder through asInterface.
 */
package resultreceiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
    final boolean isLocal = false;
    /**
     * handler is always null, so ResultBinder.send runs onResult directly on the thread that
     * delivered the call rather than posting a ResultTask.
     */
    final Handler handler = null;
    IResultReceiver receiver;
    public static final android.os.Parcelable.Creator<ResultReceiver> CREATOR = new android.os.Parcelable.Creator<ResultReceiver>() {
        public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    protected void onResult(int resultCode, Bundle resultData) {
    }

    class ResultTask implements Runnable {
        final Bundle resultData;
        final int resultCode;

        public void run() {
            ResultReceiver.this.onResult(resultCode, resultData);
        }

        ResultTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }
    }

    class ResultBinder extends IResultReceiver.Stub {
        public void send(int resultCode, Bundle resultData) {
            if (handler != null) {
                handler.post(new ResultTask(resultCode, resultData));
            } else {
                onResult(resultCode, resultData);
            }
        }
    }

    ResultReceiver(Parcel parcel) {
        // asInterface returns the sending ResultBinder itself within the same process, or a Proxy
        // otherwise; a null binder gives a null receiver.
        receiver = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // The lock makes the lazy creation happen once, so repeated writes share one ResultBinder
        // and every copy read back in the same process reaches the same onResult.
        synchronized (this) {
            if (receiver == null) {
                receiver = new ResultBinder();
            }
            parcel.writeStrongBinder(receiver.asBinder());
        }
    }
}
