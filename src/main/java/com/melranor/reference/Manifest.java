/*
 * Holds a single permission name string constant, grouped under a nested permission class.
 */
package com.melranor.reference;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.melranor8166.app.permission.C2D_MESSAGE";
  }
}
