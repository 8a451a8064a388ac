/*
 * An empty subclass of the support-library FileProvider that inherits all of its behavior
 * unchanged.
 */
package braletro.activity;

import android.support.v4.content.FileProvider;

public class FBFileProvider extends FileProvider {
}
