import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Drives the load test. Iteration N reads numberof_auth_requestsN, starts that many RadiusThread
 * instances, waits for all of them, and records a FinalResult. It goes on while the next numbered
 * key exists.
 */
public class RadiusPerfTest {

	public static Logger logger = Logger.getLogger("Radius_Test");
	/**
	 * Worker threads add to testResults and then remove their name from currentlyRunningThreads in
	 * their finally block, all at the same time, so both lists are synchronized. The coordinating
	 * loop reads both.
	 */
	public static List<TestResult> testResults;
	public static List<String> currentlyRunningThreads = Collections
			.synchronizedList(new ArrayList<String>());
	/**
	 * One entry is added per iteration and invokeLoadTest never resets it, so the summary table
	 * and chart cover every iteration recorded so far.
	 */
	public static ArrayList<FinalResult> totalExecutionStatus = new ArrayList<FinalResult>();
	static Map<String, String> testParam;

	/** Starts a load run with the parameters file named by the first argument. */
	public static void main(String[] args) throws IOException {
		testParam = loadTestParam(args[0]);
		new RadiusPerfTest().invokeLoadTest(testParam);
	}

	/** Reads a parameters file of key=value lines; # starts a comment. */
	static Map<String, String> loadTestParam(String fileName) throws IOException {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(fileName)) {
			properties.load(in);
		}
		Map<String, String> param = new HashMap<String, String>();
		for (String key : properties.stringPropertyNames()) {
			param.put(key, properties.getProperty(key));
		}
		return param;
	}

	/**
	 * Changes the caller's map: user_name and thread_name are overwritten for each request.
	 * Returns only the last iteration's summary.
	 */
	public FinalResult invokeLoadTest(Map<String, String> testParam) {

		boolean loopBackExecution = true;
		int executionCount = 1;
		FinalResult fr = null;
		String chartName = "Chart";
		// dynamically increase the authentication request
		do {
			try {
				fr = new FinalResult();
				int totalTimeTakenForExecution = 0;
				int totalResults = 0;
				int avarageTimeTaken = 0;
				// Delay in milliseconds between thread starts, read again each iteration.
				int delayBetweenEachReq = Integer.parseInt(testParam
						.get("delay_between_each_request"));
				chartName = testParam.get("chart_name");
				int requestForNotReceivedAnyResponse = 0;

				// A new list per iteration, set before any thread starts, because each thread adds
				// to whatever list this static field holds when it finishes.
				testResults = Collections.synchronizedList(new ArrayList<TestResult>());

				logger.info("INVOKING ITERATION " + executionCount);

				/*
				 * Function Below Finds the number of threads to invoke for this
				 * iteration i.e., executionCount
				 */
				// iterate over radius test execution config parameters

				int noOfRequests = 0;

				// The key ends in the iteration number, e.g. numberof_auth_requests1, then
				// numberof_auth_requests2.
				noOfRequests = Integer.parseInt(testParam
						.get("numberof_auth_requests" + executionCount));

				/*
				 * Iterate for the number of requests provided and run all
				 * requests simultaneously
				 */

				for (int i = 1; i <= noOfRequests; i++) {

					// The RadiusRequest constructor copies these values, so each thread keeps its
					// own. Example: prefix "user" with i = 3 gives user3 and Thread3.
					testParam.put("user_name",
							testParam.get("user_prefix")
									+ String.valueOf(i));
					testParam.put("thread_name", "Thread" + i);
					logger.info("Initiating thread " + i);
					// The name is added before the thread starts so the wait loop cannot see an
					// empty list while this thread is pending. It must equal the thread_name the
					// thread later removes.
					currentlyRunningThreads.add("Thread" + i);
					RadiusThread radiusThread = new RadiusThread(new RadiusRequest(
							testParam));
					Thread t = new Thread(radiusThread);
					// The log shows this name, T<i>, as the Thread ID; the wait list uses
					// Thread<i>.
					t.setName("T" + i);
					t.start();
					logger.info("Ending thread " + i);

					// delay between two requests
					Thread.sleep(delayBetweenEachReq);

				}

				/*
				 * Pause until thread queue contains elements if all threads
				 * finish execution the queue has no more elements
				 */
				while (!currentlyRunningThreads.isEmpty()) {
					// Polls every 10 ms until every started thread has removed its entry.
					Thread.sleep(10);
				}

				for (TestResult result : testResults) {
					totalResults++;
					// for avarage calculation
					totalTimeTakenForExecution += result.getTimeTaken();
					// for logging
					logger.info("===============================================");
					logger.info("Thread ID: " + result.getThreadID());
					logger.info("User id was: " + result.getUserName());
					logger.info("Result is: " + result.getTestResult());
					logger.info("Radius Reply Message is: "
							+ result.getRadiusReplyMessage());
					logger.info("Time taken: " + result.getTimeTaken());
					logger.info("Access Result: " + result.getAccessResult());
					logger.info("Execution message: "
							+ result.getTestExecutionMessage());

					// check for how many requests returned no reponse
					if (result.getAccessResult().equalsIgnoreCase(
							"no_response")) {

						requestForNotReceivedAnyResponse++;

					}
				}
				logger.info("===============================================");
				// Integer division truncates: 100, 101 and 101 ms give 302 / 3 = 100. With no
				// collected results, totalResults is 0 and this throws ArithmeticException.
				avarageTimeTaken = totalTimeTakenForExecution / totalResults;
				logger.info("Avarage Time taken to execute " + totalResults
						+ " authentication request is: " + avarageTimeTaken);

				fr.setAvarageTimeTaken(avarageTimeTaken);
				fr.setExecutionCount(executionCount);
				fr.setTotalAuthenticationCount(totalResults);
				fr.setNoOfNoResponse(requestForNotReceivedAnyResponse);
				totalExecutionStatus.add(fr);

				// break execution if no authentication request provided
				if (testParam.get("numberof_auth_requests"
						+ (executionCount + 1)) == null) {
					// Ends after this iteration when the next numbered key is absent, so
					// iterations must be numbered consecutively from 1.
					loopBackExecution = false;
				}
				logger.info("Request is: numberof_auth_requests"
						+ (executionCount + 1));
				logger.info("Data received from request is: "
						+ testParam.get("numberof_auth_requests"
								+ (executionCount + 1)));

				logger.info("Loop back execution status is "
						+ loopBackExecution);
				// if another authentication request exists,
				// then execute the same cycle again
				executionCount++;

			} catch (Exception e) {
				logger.error("Exception occured");
				logger.error(Stack2string(e));
				e.printStackTrace();
				// A failing iteration ends the run; the summary and chart cover the iterations
				// recorded.
				loopBackExecution = false;
			}
		} while (loopBackExecution);
		// print total execution status

		logger.info("===============================================================================================================================================");
		logger.info("     Iteration No."
				+ "   ||   Total Authentication Request   ||   Avarage Time Taken(Milli Sec)   ||   No response received ");
		for (FinalResult iterationResult : totalExecutionStatus) {

			logger.info("     " + iterationResult.getExecutionCount()
					+ "                       "
					+ iterationResult.totalAuthenticationCount
					+ "                                   "
					+ iterationResult.getAvarageTimeTaken()
					+ "                                   "
					+ iterationResult.getNoOfNoResponse());

		}
		CreateChart(chartName, totalExecutionStatus);
		logger.info("Ending execution...");
		logger.info("===============================================================================================================================================");
		return fr;
	}

	public static String Stack2string(Throwable e) {
		try {
			final StringWriter result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			return "------\r\n" + result.toString() + "------\r\n";

		} catch (final Exception e2) {
			return "bad stack2string";
		}
	}

	/**
	 * Plots average time per request against request count. Iterations with the same request count
	 * go into separate series IT1, IT2 and so on, so a second run with 50 requests adds a bar
	 * instead of replacing the first.
	 */
	public static void CreateChart(String chartName,
			ArrayList<FinalResult> finalExecutionStatus) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		ArrayList<Integer> chartedAuthCounts = new ArrayList<Integer>();
		int seriesNumber = 1;
		for (FinalResult fr : totalExecutionStatus) {
			// series index: how often this request count was already charted
			seriesNumber = 1;

			for (Integer chartedCount : chartedAuthCounts) {
				// The Integer is unboxed here, so values are compared, not references.
				if (chartedCount == fr.getTotalAuthenticationCount()) {
					seriesNumber++;
				}
			}
			dataset.setValue(fr.getAvarageTimeTaken(), "IT"
					+ String.valueOf(seriesNumber), String.valueOf(fr
					.getTotalAuthenticationCount()));
			chartedAuthCounts.add(fr.getTotalAuthenticationCount());
		}

		JFreeChart chart = ChartFactory.createBarChart3D(
				"Radius Performance Testing",
				"Number of Authentication Requests",
				"Avg Time-Taken/Request (In ms)", dataset,
				PlotOrientation.VERTICAL, true, true, false);
		try {

			String workingDir = System.getProperty("user.dir");

			// Written as <chartName>.jpg in the working directory at 500x300 pixels. A missing
			// chart_name gives null.jpg.
			String path = (workingDir + "//" + chartName) + ".jpg";

			ChartUtilities.saveChartAsJPEG(new File(path), chart, 500, 300);
		} catch (IOException e) {
			System.err.println("Problem occurred creating chart.");
		}

	}

}
