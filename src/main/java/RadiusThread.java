import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Runs one authentication for one RadiusRequest, times it, and reports the TestResult through
 * RadiusPerfTest's shared lists.
 */
public class RadiusThread implements Runnable  {

	public static Logger logger = RadiusPerfTest.logger;

	Map<String, String> testParamForThisTest;
	String serverIPorHost;

	RadiusRequest radRequest;
	Map<String, String> radResponse;
	TestResult tr = new TestResult();
	long stopTime, elapsedTime;
	long startTime;
	String userName;
	

	// Use RadiusRequest object and pass it to the thread instance at time of
	// thread creation
	public RadiusThread(RadiusRequest radiusRequest) {

		radRequest = radiusRequest;

	}

	@Override
	public void run() {
		// Initialize radius client
		RadiusClientImpl radClient = new RadiusClientImpl();

		// TestResult computed from this thread run
		TestResult tr = new TestResult();

		logger.info("Initiating Thread [" + Thread.currentThread().getName()
				+ "]");

		try {

			tr.setThreadID(Thread.currentThread().getName());
			// Timing covers the whole InvokeRadiusTest call, including any challenge round.
			startTime = System.currentTimeMillis();
					
			userName = radRequest.getUserName();
			
			

			logger.info("Invoking radius call");
			// The main call to calculate time taken

			radResponse = radClient.InvokeRadiusTest(radRequest);

			stopTime = System.currentTimeMillis();
			// If the client returned no radius_packet_type, the check below throws
			// NullPointerException and the catch records no_response.
			elapsedTime = stopTime - startTime;
			
			// populate test parameters from radius response
			if (radResponse.get("radius_packet_type").equalsIgnoreCase(
					"access-accept")
					|| radResponse.get("radius_packet_type").equalsIgnoreCase(
							"access-reject")
					|| radResponse.get("radius_packet_type").equalsIgnoreCase(
							"access-challenge")) {
				// access request fulfilled, pass the test, extract the packet
				// type and set time taken
				tr.setTestResult(true);
				// Any server answer, even a reject, passes: the test measures whether the server
				// responds, not whether authentication succeeds.
				tr.setAccessResult(radResponse.get("radius_packet_type"));
				tr.setTimeTaken(elapsedTime);
				tr.setTestExecutionMessage(radResponse
						.get("additional_message"));
				tr.setRadiusReplyMessage(radResponse.get("radius_reply_message"));
				tr.setUserName(userName);
			} else {
				// No response received from radius server
				// fail the test case
				logger.info("No response received from radius server");
				tr.setTestResult(false);
				tr.setAccessResult("no_response");
				tr.setTimeTaken(elapsedTime);
				tr.setTestExecutionMessage(radResponse
						.get("additional_message"));
				tr.setRadiusReplyMessage(radResponse.get("radius_reply_message"));
				
				tr.setUserName(userName);
			}

		}

		catch (Exception e) {
			logger.error("Received a exception");
			logger.error(Stack2string(e));
			stopTime = System.currentTimeMillis();
			elapsedTime = stopTime - startTime;
			tr.setTestResult(false);
			tr.setTimeTaken(elapsedTime);
			tr.setAccessResult("no_response");
			tr.setTestExecutionMessage("An exception occcured");
			tr.setUserName(userName);
			// The finally block still runs after this return, so the failed result is recorded
			// too.
			return;
		} finally {
			// add test result information to response queue, then remove current
			// thread from execution queue
			RadiusPerfTest.testResults.add(tr);
			RadiusPerfTest.currentlyRunningThreads.remove(radRequest.getThreadName());

		}

	}

	

	public String Stack2string(Throwable e) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return "------\r\n" + sw.toString() + "------\r\n";
		} catch (Exception e2) {
			return "bad stack2string";
		}
	}

}
