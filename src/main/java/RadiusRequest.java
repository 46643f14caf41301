/*
 * Carries one worker's RADIUS target, credentials, mode and thread name. The load driver builds
 * one per thread from its parameter map, and RadiusClientImpl reads it through the getters.
 */
import java.util.Map;

public class RadiusRequest {
	
	String mode;
	String serverHost;
	int serverPort;
	String sharedSecret;
	String userName ;
	String userPIN ;
	String userOTP ;
	String userLdapPassword;
	/**
	 * The worker removes this name from the running-thread list when it finishes, so it must equal
	 * the name the driver added.
	 */
	String ThreadName;
	
	
	public String getThreadName() {
		return ThreadName;
	}
	public void setThreadName(String threadName) {
		ThreadName = threadName;
	}
	/**
	 * Values are copied out at construction, so the driver can rewrite user_name and thread_name
	 * for the next thread without changing this request. Missing keys leave fields null, except
	 * server_port, where parseInt throws NumberFormatException.
	 */
	public RadiusRequest(Map<String, String> param){
		
		 serverHost = param.get("validation_server_host");
		 serverPort = Integer.parseInt(param.get("server_port"));
		 sharedSecret= param.get("validation_server_shared_secret");
		 userName = param.get("user_name");
		 userPIN = param.get("user_pin");
		 userOTP = param.get("user_otp");
		 userLdapPassword = param.get("user_ldap_password");
		 mode = param.get("mode");
		 ThreadName=param.get("thread_name");
			
		
	}
	
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getServerHost() {
		return serverHost;
	}
	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}
	public int getServerPort() {
		return serverPort;
	}
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	public String getSharedSecret() {
		return sharedSecret;
	}
	public void setSharedSecret(String sharedSecret) {
		this.sharedSecret = sharedSecret;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPIN() {
		return userPIN;
	}
	public void setUserPIN(String userPIN) {
		this.userPIN = userPIN;
	}
	public String getUserOTP() {
		return userOTP;
	}
	public void setUserOTP(String userOTP) {
		this.userOTP = userOTP;
	}
	public String getUserLdapPassword() {
		return userLdapPassword;
	}
	public void setUserLdapPassword(String userLdapPassword) {
		this.userLdapPassword = userLdapPassword;
	}
	
}
