/* Host-built empty stand-in for the native image-processor library (not served) that
   OverlayActivity loads with System.loadLibrary("NativeImageProcessor"); it exports nothing. */
