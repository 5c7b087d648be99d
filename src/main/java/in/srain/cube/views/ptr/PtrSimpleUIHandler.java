package in.srain.cube.views.ptr;

/**
 * The two pull-to-refresh moments the app's list headers pass on (DefaultRefreshHeader): the
 * header went back to rest, and a pull is about to show the header.
 */
public interface PtrSimpleUIHandler {
	void onUIReset(PtrFrameLayout frame);

	void onUIRefreshPrepare(PtrFrameLayout frame);
}
