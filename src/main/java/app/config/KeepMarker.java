package app.config;

import z1.c_2;

/**
 * This class only carries the c_2 annotation and has no members.
 */
@c_2
public class KeepMarker {
}
