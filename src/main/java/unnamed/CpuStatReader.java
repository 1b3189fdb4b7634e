/*
 * Reads CPU counters from /proc/stat on each run and turns each cpu line into a usage figure
 * through one PercentTracker per CPU id, kept across runs. Each figure goes to the fragment's
 * handler as message 0, with the usage in arg1 and the CPU id in arg2. CPUs absent from a read are
 * reported as 0, so listeners hear about every id up to the highest ever seen.
 */
package unnamed;

import android.os.Message;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

class CpuStatReader implements Runnable {
	final CpuUsageFragment owner;
	Pattern cpuLinePattern;
	SparseArray<PercentTracker> cpuStats;
	final int cpuNameGroup, cpuIdGroup, userGroup, niceGroup, systemGroup,
			idleGroup;
	int cpuCount;
	private final File statFile;

	CpuStatReader(CpuUsageFragment owner) {
		this.owner = owner;
		// Captures the cpu label, its optional number, then the first four counters in the order
		// user, nice, system, idle.
		cpuLinePattern = Pattern
				.compile("(cpu(\\d*))\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)");
		cpuStats = new SparseArray<PercentTracker>();
		cpuNameGroup = 1;
		cpuIdGroup = 2;
		userGroup = 3;
		niceGroup = 4;
		systemGroup = 5;
		idleGroup = 6;
		statFile = new File("/proc/stat");
	}

	int parseCpuLine(MatchResult matchResult) {
		matchResult.group(cpuNameGroup);
		String idString = matchResult.group(cpuIdGroup);
		String userString = matchResult.group(userGroup);
		String niceString = matchResult.group(niceGroup);
		String systemString = matchResult.group(systemGroup);
		String idleString = matchResult.group(idleGroup);

		// the aggregate "cpu" line has no number and is stored under -1
		int cpuId = "".equals(idString) ? -1 : Integer.parseInt(idString);
		PercentTracker tracker = cpuStats.get(cpuId);
		if (tracker == null) {
			tracker = new PercentTracker();
			cpuStats.put(cpuId, tracker);
		}
		// update receives user, system, nice, idle, which is not the file's column order.
		final int usage = tracker.update(Long.parseLong(userString),
				Long.parseLong(systemString), Long.parseLong(niceString),
				Long.parseLong(idleString));
		sendUsageMessage(cpuId, usage);
		return cpuId;
	}

	private void sendUsageMessage(int cpuId, int usage) {
		Message m = owner.handler.obtainMessage(0);
		m.arg1 = usage;
		m.arg2 = cpuId;
		m.sendToTarget();
	}

	@Override
	public synchronized void run() {
		try {
			Scanner scanner = new Scanner(statFile);
			try {
				int lastCpu = -1;
				while (scanner.findWithinHorizon(cpuLinePattern,
						0) != null) {
					MatchResult matchResult = scanner.match();
					int cpuId = parseCpuLine(matchResult);
					// cores missing from the file (offline) report zero usage
					for (int i = lastCpu + 1; i < cpuId; i++) {
						sendUsageMessage(i, 0);
					}
					// cpuCount holds the highest id seen in any run, so a CPU that later drops out
					// is still reported by the closing loop. For example, after cpu0 to cpu3 were
					// read once, a read showing only cpu0 and cpu1 sends zeros for 2 and 3.
					cpuCount = Math.max(cpuCount, cpuId);
					lastCpu = cpuId;
				}
				for (int i = lastCpu + 1; i <= cpuCount; i++) {
					sendUsageMessage(i, 0);
				}
			} finally {
				scanner.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
