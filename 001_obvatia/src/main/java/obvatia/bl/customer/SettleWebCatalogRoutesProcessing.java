package obvatia.bl.customer;

import obvatia.callback.server.IProgressListener;

public class SettleWebCatalogRoutesProcessing {

	public static class MyDummyProgressListener implements IProgressListener {

		public MyDummyProgressListener() {
		}

		@Override
		public void progressChanged(String message) {
		}
	}
}
