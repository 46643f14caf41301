/**
 * Holds one load-test iteration's summary: its iteration number, how many requests produced a
 * result, their average time in milliseconds (whole-number division), and how many ended with no
 * response. The driver keeps one per iteration for the final table and chart.
 */
public class FinalResult {
	
	int executionCount;
	int totalAuthenticationCount;
	int avarageTimeTaken;
	int noOfNoResponse;
	public int getNoOfNoResponse() {
		return noOfNoResponse;
	}
	public void setNoOfNoResponse(int noOfNoResponse) {
		this.noOfNoResponse = noOfNoResponse;
	}
	public int getExecutionCount() {
		return executionCount;
	}
	public void setExecutionCount(int executionCount) {
		this.executionCount = executionCount;
	}
	public int getTotalAuthenticationCount() {
		return totalAuthenticationCount;
	}
	public void setTotalAuthenticationCount(int totalAuthenticationCount) {
		this.totalAuthenticationCount = totalAuthenticationCount;
	}
	public int getAvarageTimeTaken() {
		return avarageTimeTaken;
	}
	public void setAvarageTimeTaken(int avarageTimeTaken) {
		this.avarageTimeTaken = avarageTimeTaken;
	}

}
