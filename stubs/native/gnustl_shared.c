/* Stand-in for the NDK's shared C++ runtime gnustl_shared: an empty library, so that System.loadLibrary finds it. */
