package ir.elritix.service;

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
	    String serverUrl = "http://www.stockapp.example/c/EXT_BOURSE_STOCKTWITS/android";
	    service = new JSONService(serverUrl);
	  }
  }
}
