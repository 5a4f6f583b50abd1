/*
 * Static helpers with no shared state: some create builders for ad-services measurement, bidding
 * and topics requests or for WebView tracing configuration, others cast untyped objects to topics
 * types, and one returns the TopicsManager class.
 */
package androidx.tracing;

import android.adservices.customaudience.TrustedBiddingData;
import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.Topic;
import android.adservices.topics.TopicsManager;
import android.net.Uri;
import android.webkit.TracingConfig;

import java.util.List;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * Each call returns a new builder; none are cached or reused between calls.
     */
    public static TrustedBiddingData.Builder createTrustedBiddingDataBuilder() {
        return new TrustedBiddingData.Builder();
    }

    public static DeletionRequest.Builder createDeletionRequestBuilder() {
        return new DeletionRequest.Builder();
    }

    /**
     * The Uri is the one argument the builder constructor requires, passed through unchanged.
     */
    public static WebSourceParams.Builder createWebSourceParamsBuilder(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    /**
     * The raw List means the compiler checks no element type at this call, so a list of the wrong
     * elements is accepted here.
     */
    public static WebSourceRegistrationRequest.Builder createWebSourceRegistrationRequestBuilder(List list, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static WebTriggerParams.Builder createWebTriggerParamsBuilder(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    public static WebTriggerRegistrationRequest.Builder createWebTriggerRegistrationRequestBuilder(List list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static void doNothing() {
    }

    public static GetTopicsRequest.Builder createGetTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * An object of another type throws ClassCastException, while null passes through as null.
     */
    public static GetTopicsResponse asGetTopicsResponse(Object obj) {
        return (GetTopicsResponse) obj;
    }

    public static Topic asTopic(Object obj) {
        return (Topic) obj;
    }

    public static TopicsManager asTopicsManager(Object obj) {
        return (TopicsManager) obj;
    }

    /**
     * Gives the class literal only; no TopicsManager instance is created or looked up.
     */
    public static Class topicsManagerClass() {
        return TopicsManager.class;
    }

    public static void noOp() {
    }

    public static void skip() {
    }

    public static void ignore() {
    }

    /**
     * A fresh builder on every call, like the builders above.
     */
    public static TracingConfig.Builder createTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }
}
