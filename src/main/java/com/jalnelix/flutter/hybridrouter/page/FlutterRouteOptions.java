/*
 * Immutable route request made of a route, arguments and a request code; it can be built directly
 * or through Builder and can travel through a Parcel. writeToParcel and the Parcel constructor
 * must keep the same order: string, serializable, int.
 */
package com.jalnelix.flutter.hybridrouter.page;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FlutterRouteOptions implements Parcelable {
    public final String route;
    public final Object arguments;
    public final int requestCode;

    /**
     * Reads the values in write order. Arguments that were not Serializable were written as null,
     * so they come back null.
     */
    protected FlutterRouteOptions(Parcel parcel) {
        route = parcel.readString();
        arguments = parcel.readSerializable();
        requestCode = parcel.readInt();
    }

    public static final Creator<FlutterRouteOptions> CREATOR = new Creator<FlutterRouteOptions>() {
        @Override
        public FlutterRouteOptions createFromParcel(Parcel parcel) {
            return new FlutterRouteOptions(parcel);
        }

        @Override
        public FlutterRouteOptions[] newArray(int i) {
            return new FlutterRouteOptions[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(route);
        // Example: a Serializable HashMap argument survives the parcel round trip, but a plain
        // Object argument is written as null.
        if (arguments instanceof Serializable) {
            parcel.writeSerializable((Serializable) arguments);
        } else {
            parcel.writeSerializable(null);
        }
        parcel.writeInt(requestCode);
    }

    public FlutterRouteOptions(String route, Object arguments, int requestCode) {
        this.arguments = arguments;
        this.route = route;
        this.requestCode = requestCode;
    }

    /**
     * Builder defaults give "/" with null arguments and requestCode 0.
     */
    public static final FlutterRouteOptions ROOT_OPTIONS = new FlutterRouteOptions.Builder("/").build();

    public static class Builder {
        String route;
        Object arguments;
        int requestCode = 0;

        /**
         * 参数 arguments 只有为序列化对象时才会写入 Parcel。
         *
         * @param route 将打开的 Flutter page 的路由
         */
        public Builder(String route) {
            this.route = route;
        }

        public FlutterRouteOptions build() {
            return new FlutterRouteOptions(route, arguments, requestCode);
        }

        public Builder setArguments(Object arguments) {
            this.arguments = arguments;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }
    }
}
