/* Stand-in for the vendor's native decoder library libstream_S2: empty, so that
 * MediaStream's System.loadLibrary("stream_S2") succeeds. The decoding itself is done by the
 * Java stand-ins beside it (stubs/decoder/java). */
