/*
 * Reports a finished wall load as a list with its WallConfig, a failure, or a click.
 */
package unnamed;

import java.util.List;

public interface  WallAdListener {
	public void onAdFinished(List<Object> list, WallConfig c);
	public void onAdFailed();
	public void onAdClicked();
}
