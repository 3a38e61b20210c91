package ir.elritix.service;

import ir.elritix.Constants;
import ir.elritix.service.dummy.DummyService;
import ir.elritix.service.json.JSONService;

/**
 * Wrapper to create a connection.
 */
public class ServiceFactory {
  
  private static Service service;
  
  static {
    initService();
  }

	/**
	 * @return a {@link Service} implementation that is connected to a server.
	 */
  public static Service getInstance() {
	  return service;
  }
  
  private static synchronized void initService() {
	  if (service == null) {
	    // The "elritix.server" setting points the service at another server, e.g. one on this machine.
	    String serverUrl = System.getProperty("elritix.server", Constants.SERVER_BASE_ADDRESS);
	    service = Constants.USE_DUMMY_SERVICE ? new DummyService() : new JSONService(serverUrl);
	  }
  }
}
