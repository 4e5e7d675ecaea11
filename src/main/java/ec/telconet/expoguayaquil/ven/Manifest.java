package ec.telconet.expoguayaquil.ven;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission to receive remote notifications from the Google Cloud Messaging service
     */
    public static final java.lang.String C2D_MESSAGE = "ec.telconet.expoguayaquil.ven.permission.C2D_MESSAGE";
  }
}
