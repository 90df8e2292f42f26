/*
 * Empty class marked with @Keep so that code shrinkers retain it.
 */
package app.config;

import androidx.annotation.Keep;

@Keep
public class KeepMarker {
}
