// Stand-in for commons-io's IOUtils under a second name (org.apache.commons.io.IOUtils2): the served IOUtils.
package org.apache.commons.io;

public class IOUtils2 extends IOUtils {
}
