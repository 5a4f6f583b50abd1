/*
 * Static factory functions that wrap constructors of Android media metrics classes, MediaCodecInfo
 * performance points and PriorityQueue, so that a caller gets a new instance from one call. The
 * functions share no state and need no call order.
 */
package com.google.firebase

import android.media.MediaCodecInfo
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import java.util.Comparator
import java.util.PriorityQueue

class TimestampExternalSyntheticApiModelOutline0 {
    /**
     * JvmStatic on each member lets Java call these functions as static methods on the class
     * rather than through Companion.
     */
    companion object {
        @JvmStatic
        fun createPerformancePoint(width: Int, height: Int, frameRate: Int): MediaCodecInfo.VideoCapabilities.PerformancePoint {
            // Width, height and frame rate go to the constructor as given, with no checks here.
            return MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate)
        }

        @JvmStatic
        fun newNetworkEventBuilder(): NetworkEvent.Builder {
            return NetworkEvent.Builder()
        }

        @JvmStatic
        fun newPlaybackErrorEventBuilder(): PlaybackErrorEvent.Builder {
            return PlaybackErrorEvent.Builder()
        }

        @JvmStatic
        fun newPlaybackMetricsBuilder(): PlaybackMetrics.Builder {
            return PlaybackMetrics.Builder()
        }

        @JvmStatic
        fun newPlaybackStateEventBuilder(): PlaybackStateEvent.Builder {
            return PlaybackStateEvent.Builder()
        }

        @JvmStatic
        fun newTrackChangeEventBuilder(trackType: Int): TrackChangeEvent.Builder {
            // trackType is passed through unchanged to the builder's constructor.
            return TrackChangeEvent.Builder(trackType)
        }

        @JvmStatic
        fun <T> newPriorityQueue(comparator: Comparator<in T>): PriorityQueue<T> {
            // The `in T` bound lets a comparator written for a supertype of T order the queue,
            // which polls the least element by that comparator first.
            return PriorityQueue(comparator)
        }

        @JvmStatic
        fun ensureLoaded() {
        }

        @JvmStatic
        fun noOp() {
        }

        @JvmStatic
        fun noOpAlternate() {
        }
    }
}
