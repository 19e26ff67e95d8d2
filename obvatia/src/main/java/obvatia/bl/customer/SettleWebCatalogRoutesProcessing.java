package obvatia.bl.customer;

import obvatia.callback.server.IProgressListener;

import org.apache.log4j.Logger;

public class SettleWebCatalogRoutesProcessing {

	/** A listener for server-side runs that have no client to show progress to: it only logs at debug level. */
	public static class MyDummyProgressListener implements IProgressListener {
		private static final Logger LOG = Logger.getLogger(MyDummyProgressListener.class);

		public MyDummyProgressListener() {
		}

		@Override
		public void progressChanged(String message) {
			LOG.debug(message);
		}
	}
}
