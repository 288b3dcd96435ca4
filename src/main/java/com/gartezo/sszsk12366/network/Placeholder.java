/*
 * Declares the empty Placeholder class, which has no fields or methods.
 */
package com.gartezo.sszsk12366.network;

public class Placeholder {
}
