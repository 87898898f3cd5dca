// Stub server (stand-in for the backend): one group of logic-server request codes.
package stubserver;

public interface Handler {
	/** returns true when it handled code */
	boolean handle(Session s, int code, org.json.JSONObject req) throws Exception;
}
