/**
 * Records the outcome of one RADIUS request: thread and user, a pass/fail label, the access
 * result, elapsed milliseconds and the server's messages. Both outcomes are stored as strings, and
 * the enum setters write the same labels as the boolean and string setters, so code that compares
 * against "no_response" sees one form whichever setter was used.
 */
public class TestResult {

	// This class contains test execution details
	private String testResult;
	private String testExecutionMessage;
	private long timeTaken;
	private String accessResult;
	private String threadID;
	private String radiusReplyMessage;
	private String userName;
	
	

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public enum Result {
		PASS, FAIL, NA, BLOCK, NOT_FIXED
	}

	public enum AccessResult {
		ACCESS_ACCEPT, ACCESS_REJECT, ACCESS_CHALLENGE, NO_RESPONSE
	}

	public String getRadiusReplyMessage() {
		return radiusReplyMessage;
	}

	public void setRadiusReplyMessage(String radiusReplyMessage) {
		this.radiusReplyMessage = radiusReplyMessage;
	}

	public String getThreadID() {
		return threadID;
	}

	public void setThreadID(String threadID) {
		this.threadID = threadID;
	}

	public long getTimeTaken() {
		return timeTaken;
	}

	public void setTimeTaken(long timeTaken) {
		this.timeTaken = timeTaken;
	}

	public String getTestResult() {
		return testResult;
	}

	/**
	 * PASS and FAIL give the same "Pass" and "fail" that setTestResult(boolean) writes.
	 */
	public void setTestResult(Result result) {
		switch (result) {
		case PASS:
			this.testResult = "Pass";
			break;
		case FAIL:
			this.testResult = "fail";
			break;
		case NA:
			this.testResult = "na- not appl";
			break;
		case BLOCK:
			this.testResult = "block";
			break;
		case NOT_FIXED:
			this.testResult = "Not Fixed - Waiting";
			break;
		}

	}

	/**
	 * These are the same strings RadiusClientImpl puts under radius_packet_type, plus
	 * "no_response".
	 */
	public void setAccessResult(AccessResult ar) {
		switch (ar) {
		case ACCESS_ACCEPT:
			this.accessResult = "access-accept";
			break;
		case ACCESS_REJECT:
			this.accessResult = "access-reject";
			break;
		case ACCESS_CHALLENGE:
			this.accessResult = "access-challenge";
			break;
		case NO_RESPONSE:
			this.accessResult = "no_response";
			break;
		}

	}

	/**
	 * The value is stored unchecked; workers pass the packet-type string straight from the
	 * response map, for example "access-reject".
	 */
	public void setAccessResult(String ar) {
		accessResult = ar;
	}

	public String getAccessResult() {
		return this.accessResult;
	}

	public String getTestExecutionMessage() {
		return testExecutionMessage;
	}

	public void setTestExecutionMessage(String testExecutionMessage) {
		this.testExecutionMessage = testExecutionMessage;
	}

	/**
	 * If no message was set first, the null field concatenates as text: appending "retry" gives
	 * "null\nretry".
	 */
	public void appendTestExecutionMessage(String testExecutionMessage) {
		this.testExecutionMessage += "\n" + testExecutionMessage;
	}

	public void setTestResult(boolean testResult) {
		if (testResult == true) {
			this.testResult = "Pass";
		} else
			this.testResult = "fail";
	}

}
