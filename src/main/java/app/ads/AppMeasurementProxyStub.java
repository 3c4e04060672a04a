/*
 * Server side of a Binder interface that relays measurement calls to an implementation held in the
 * service field of the concrete AppMeasurementProxyImpl's holder. Each transaction code reads its
 * arguments from the data parcel in a fixed order and calls the implementation. It then writes the
 * no-exception marker, followed by any result. Codes 7, 8, 13, 14, 15 and 19 queue a task on the
 * implementation's executor and reply at once, so the caller does not wait for the work. Codes
 * outside 1 to 19 return false.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;

import b7.ServiceHolder;
import i4.AppMeasurementImpl;
import i4.ConditionalEventTask;
import i4.EventTask;
import i4.UserPropertyTask;
import z3.IObjectWrapper;
import z3.ObjectWrapper;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class AppMeasurementProxyStub extends RemoteStub implements AppMeasurementProxy {

    public AppMeasurementProxyStub() {
        super("com.google.android.gms.ads.measurement.IAppMeasurementProxy");
    }

    // Unmarshals an incoming call by transaction code and forwards it to the measurement implementation.
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        Object object;
        AppMeasurementImpl appMeasurementImpl;
        switch (code) {
            // Code 1 fetches a bundle with the flag false and discards the result, so the reply
            // holds only the marker.
            case 1: {
                Bundle bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                appMeasurementImpl = (AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service;
                appMeasurementImpl.fetchBundle(bundle, false);
                reply.writeNoException();
                break;
            }
            // Code 2 is the same fetch with the flag true, and the returned bundle is written
            // after the marker for the caller to read.
            case 2: {
                Bundle bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                appMeasurementImpl = (AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service;
                bundle = appMeasurementImpl.fetchBundle(bundle, true);
                reply.writeNoException();
                ParcelHelper.writeParcelable(reply, bundle);
                break;
            }
            // Arguments must be read in the order they were written: two strings, then a bundle.
            case 3: {
                String firstArg = data.readString();
                String secondArg = data.readString();
                Bundle bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                appMeasurementImpl = (AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service;
                appMeasurementImpl.logEvent(firstArg, secondArg, bundle);
                reply.writeNoException();
                break;
            }
            case 4: {
                String firstArg = data.readString();
                String secondArg = data.readString();
                IObjectWrapper objectWrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                ServiceHolder serviceHolder = ((AppMeasurementProxyImpl) this).holder;
                // A null binder gives a null wrapper, so the listener is registered with a null
                // object instead of unwrapping one.
                if (objectWrapper == null) {
                    object = null;
                } else {
                    object = ObjectWrapper.unwrap(objectWrapper);
                }
                // Unlike the other codes, this call goes to the holder itself rather than to its
                // service.
                serviceHolder.registerListener(firstArg, secondArg, object);
                reply.writeNoException();
                break;
            }
            case 5: {
                String firstArg = data.readString();
                String secondArg = data.readString();
                ClassLoader classLoader = ParcelHelper.classLoader;
                // The trailing int is read as a boolean, and any nonzero value means true.
                Map<String, Object> userProperties = ((AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service).getUserProperties(firstArg, secondArg, data.readInt() != 0);
                reply.writeNoException();
                // The map is written with Parcel.writeMap, so its values must be types that Parcel
                // can write.
                reply.writeMap(userProperties);
                break;
            }
            case 6: {
                String firstArg = data.readString();
                int maxUserProperties = ((AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service).getMaxUserProperties(firstArg);
                reply.writeNoException();
                reply.writeInt(maxUserProperties);
                break;
            }
            case 7: {
                // Codes 7 and 19 both build an EventTask and differ only in the mode number
                // passed, 0 versus 1.
                Bundle bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                AppMeasurementImpl impl = (AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service;
                // A missing service throws NullPointerException here, which propagates out of the
                // transaction before any task is queued.
                Objects.requireNonNull(impl);
                // The task runs later on the executor, so the reply goes out before the event is
                // handled, and failures inside the task never reach the caller.
                impl.executor.execute(new EventTask(impl, bundle, 0));
                reply.writeNoException();
                break;
            }
            case 8: {
                String firstArg = data.readString();
                String secondArg = data.readString();
                Bundle bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                AppMeasurementImpl impl = (AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service;
                Objects.requireNonNull(impl);
                // Code 8 uses the string-and-bundle form of ConditionalEventTask, while code 15
                // uses the activity form.
                impl.executor.execute(new ConditionalEventTask(impl, firstArg, secondArg, bundle));
                reply.writeNoException();
                break;
            }
            case 9: {
                String firstArg = data.readString();
                String secondArg = data.readString();
                // The list of bundles is written with writeList, which writes a null list as a
                // null marker.
                List<Bundle> conditionalUserProperties = ((AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service).getConditionalUserProperties(firstArg, secondArg);
                reply.writeNoException();
                reply.writeList(conditionalUserProperties);
                break;
            }
            case 10: {
                String appInstanceId = ((AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service).getAppInstanceId();
                reply.writeNoException();
                reply.writeString(appInstanceId);
                break;
            }
            case 11: {
                String currentScreenName = ((AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service).getCurrentScreenName();
                reply.writeNoException();
                reply.writeString(currentScreenName);
                break;
            }
            case 12: {
                long generateEventId = ((AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service).generateEventId();
                reply.writeNoException();
                reply.writeLong(generateEventId);
                break;
            }
            case 13: {
                String firstArg = data.readString();
                AppMeasurementImpl impl = (AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service;
                Objects.requireNonNull(impl);
                // Codes 13 and 14 pass the same string to UserPropertyTask and differ only in the
                // mode number, 0 versus 1.
                impl.executor.execute(new UserPropertyTask(impl, firstArg, 0));
                reply.writeNoException();
                break;
            }
            case 14: {
                String firstArg = data.readString();
                AppMeasurementImpl impl = (AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service;
                Objects.requireNonNull(impl);
                impl.executor.execute(new UserPropertyTask(impl, firstArg, 1));
                reply.writeNoException();
                break;
            }
            case 15: {
                // Here the binder is read before the two strings, the reverse of the order in code
                // 4.
                IObjectWrapper objectWrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                String firstArg = data.readString();
                String secondArg = data.readString();
                // A null wrapper gives a null activity, while an unwrapped object that is not an
                // Activity throws ClassCastException.
                Activity activity = (Activity) (objectWrapper == null ? null : ObjectWrapper.unwrap(objectWrapper));
                AppMeasurementImpl impl = (AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service;
                Objects.requireNonNull(impl);
                impl.executor.execute(new ConditionalEventTask(impl, activity, firstArg, secondArg));
                reply.writeNoException();
                break;
            }
            case 16: {
                String currentScreenClass = ((AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service).getCurrentScreenClass();
                reply.writeNoException();
                reply.writeString(currentScreenClass);
                break;
            }
            case 17: {
                String gmpAppId = ((AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service).getGmpAppId();
                reply.writeNoException();
                reply.writeString(gmpAppId);
                break;
            }
            case 18: {
                // Code 18 reads the appId field directly instead of calling a method.
                String appId = ((AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service).appId;
                reply.writeNoException();
                reply.writeString(appId);
                break;
            }
            case 19: {
                Bundle bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                AppMeasurementImpl impl = (AppMeasurementImpl) ((AppMeasurementProxyImpl) this).holder.service;
                Objects.requireNonNull(impl);
                impl.executor.execute(new EventTask(impl, bundle, 1));
                reply.writeNoException();
                break;
            }
            default: {
                // Unknown codes return false without writing anything to the reply.
                return false;
            }
        }
        return true;
    }
}
