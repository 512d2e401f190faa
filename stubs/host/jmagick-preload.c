/* Host side: preloaded into the JVMs that run the app (see pom.xml). Debian's libJMagick.so was
   built against smaller ImageInfo and DrawInfo structs than the installed ImageMagick, so each
   block it allocates through this call gets room for the larger struct. */
#include <stdlib.h>
void *AcquireMemory(const size_t size) { return malloc(size + 256); }
