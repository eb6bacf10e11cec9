/*
 * Publishes this package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.telvimex.abdulbaricartoon;

public final class Manifest {

	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.telvimex.abdulbaricartoon.permission.C2D_MESSAGE";
	}
}
