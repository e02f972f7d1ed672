// Stand-in for the framework's port (org.velrerio.core is not in this repository).
package org.velrerio.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.velrerio.core.entity.EntityBase;
import org.velrerio.core.gen.proxy.ProxyBase;
import org.velrerio.core.scheduler.CronExpression;
import org.velrerio.core.scheduler.ScheduleMethod;
import org.velrerio.core.support.Distr;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.SysException;
import org.velrerio.core.support.function.GofFunction0;
import org.velrerio.core.support.function.GofFunction1;
import org.velrerio.core.support.function.GofFunction10;
import org.velrerio.core.support.function.GofFunction2;
import org.velrerio.core.support.function.GofFunction3;
import org.velrerio.core.support.function.GofFunction4;
import org.velrerio.core.support.function.GofFunction5;
import org.velrerio.core.support.log.LogCore;

/**
 * 端口：一个带队列的线程。依次执行队列中的调用、返回结果和任务，约每50毫秒执行一次心跳（定时方法、
 * 子类的pulse），然后把addEntityModify登记的实体写回数据库（update()）。
 * 挂在端口上的服务只在该线程上执行。
 */
public class Port {
	public static final long PULSE_INTERVAL = 50;
	/** 等待调用结果的最长时间 */
	public static final long RESULT_TIMEOUT = 30_000;

	private static final ThreadLocal<Port> current = new ThreadLocal<>();
	private static final Map<String, Port> ports = new ConcurrentHashMap<>();
	private static final Map<Class<?>, ProxyBase> proxies = new ConcurrentHashMap<>();
	private static final AtomicLong idSeq = new AtomicLong(System.currentTimeMillis() * 1000);

	private final String nodeId;
	private final String portId;
	private final LinkedBlockingDeque<Task> queue = new LinkedBlockingDeque<>();
	private final Map<Object, Service> services = new ConcurrentHashMap<>();
	private final Set<EntityBase> modified = new LinkedHashSet<>();
	private final Map<Long, Listen> listens = new HashMap<>();
	private final Map<Long, Call> asyncReturns = new HashMap<>();
	private final List<Schedule> schedules = new ArrayList<>();
	private long callSeq;
	private long lastCallId;
	private long returnSeq;
	private Call currentCall;
	private Thread thread;
	private volatile boolean running;

	public Port(String nodeId, String portId) {
		this.nodeId = nodeId;
		this.portId = portId;
	}

	public String getId() {
		return portId;
	}

	public String getNodeId() {
		return nodeId;
	}

	/** 当前线程所属的端口 */
	public static Port getCurrent() {
		return current.get();
	}

	public static Port getPort(String portId) {
		return ports.get(portId);
	}

	/** 当前时间（毫秒） */
	public static long getTime() {
		return System.currentTimeMillis();
	}

	/** 全局唯一的新ID */
	public static long applyId() {
		return idSeq.incrementAndGet();
	}

	/** 登记并启动端口线程 */
	public void startup() {
		ports.put(portId, this);
		Distr.addPort(portId, nodeId);
		running = true;
		thread = new Thread(this::loop, portId);
		thread.setDaemon(true);
		thread.start();
		LogCore.core.info("Port启动: {}/{}", nodeId, portId);
	}

	public void stop() {
		running = false;
		ports.remove(portId);
		if (thread != null) {
			thread.interrupt();
		}
	}

	/** 让当前线程（没有自己循环的线程，如启动线程）以本端口发出调用并等待结果 */
	public void bindThread() {
		current.set(this);
	}

	/** 加入服务：登记到Distr，其init()作为本端口的第一个任务执行 */
	public void addService(Service service) {
		String servId = String.valueOf(service.getId());
		services.put(servId, service);
		Distr.addService(servId, portId);
		for (Method m : service.getClass().getMethods()) {
			ScheduleMethod sm = m.getAnnotation(ScheduleMethod.class);
			if (sm != null) {
				CronExpression cron = new CronExpression(sm.value());
				post(() -> schedules.add(new Schedule(service, m, cron, cron.next(getTime()))));
			}
		}
		post(service::init);
		LogCore.core.info("Service加入: {} -> {}", servId, portId);
	}

	public void removeService(Object servId) {
		services.remove(String.valueOf(servId));
		Distr.removeService(String.valueOf(servId), portId);
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T getService(Object servId) {
		return (T) services.get(String.valueOf(servId));
	}

	/** 在本端口线程上执行 */
	public void post(Runnable task) {
		queue.add(new Task(0, null, task));
	}

	/** 实体数据有修改，本轮心跳后写回 */
	public void addEntityModify(EntityBase entity) {
		modified.add(entity);
	}

	/** 发出调用，不等待 */
	public void call(CallPoint remote, int methodKey, String methodName, Object... args) {
		Port target = ports.get(remote.portId);
		if (target == null) {
			throw new SysException("未找到Port: callPoint={}, method={}", remote, methodName);
		}
		lastCallId = ++callSeq;
		Call c = new Call(this, lastCallId, remote, methodKey, methodName, args);
		target.queue.add(new Task(0, null, () -> target.invoke(c)));
	}

	/** 监听刚发出的调用的结果，回调在本端口执行 */
	public void listenResult(Object method, Param context) {
		listens.put(lastCallId, new Listen(method, context, getTime()));
	}

	/** 阻塞等待刚发出的调用的结果；期间到达的其他任务在之后执行 */
	public Param waitForResult() {
		long callId = lastCallId;
		long deadline = getTime() + RESULT_TIMEOUT;
		List<Task> deferred = new ArrayList<>();
		try {
			while (true) {
				Task t = queue.poll(Math.max(0, deadline - getTime()), TimeUnit.MILLISECONDS);
				if (t == null) {
					throw new SysException("等待调用结果超时: port={}, callId={}", portId, callId);
				}
				if (t.resultId == callId) {
					return t.results;
				}
				deferred.add(t);
			}
		} catch (InterruptedException e) {
			throw new SysException(e);
		} finally {
			for (int i = deferred.size() - 1; i >= 0; i--) {
				queue.addFirst(deferred.get(i));
			}
		}
	}

	/** 返回当前调用的结果：一个值不带键，多个为键值对 */
	public void returns(Object... values) {
		if (currentCall == null) {
			throw new SysException("returns只能在服务调用中使用: port={}", portId);
		}
		currentCall.reply(values);
	}

	/** 保留当前调用的返回，之后用returnsAsync返回 */
	public long createReturnAsync() {
		if (currentCall == null) {
			throw new SysException("createReturnAsync只能在服务调用中使用: port={}", portId);
		}
		long pid = ++returnSeq;
		asyncReturns.put(pid, currentCall);
		return pid;
	}

	public void returnsAsync(long pid, Object... values) {
		Call c = asyncReturns.remove(pid);
		if (c == null) {
			LogCore.core.error("returnsAsync未找到调用: port={}, pid={}", portId, pid);
			return;
		}
		c.reply(values);
	}

	/** 心跳，子类可扩展 */
	protected void pulse() {
	}

	private void loop() {
		current.set(this);
		long nextPulse = getTime();
		while (running) {
			try {
				Task t = queue.poll(Math.max(0, nextPulse - getTime()), TimeUnit.MILLISECONDS);
				while (t != null) {
					execute(t);
					t = queue.poll();
				}
				long now = getTime();
				if (now >= nextPulse) {
					nextPulse = now + PULSE_INTERVAL;
					pulseAll(now);
				}
				flushModified();
			} catch (InterruptedException e) {
				break;
			} catch (Throwable e) {
				LogCore.core.error("Port执行出错: port={}", portId, e);
			}
		}
	}

	private void execute(Task t) {
		try {
			if (t.resultId > 0) {
				handleResult(t.resultId, t.results);
			} else {
				t.run.run();
			}
		} catch (Throwable e) {
			LogCore.core.error("Port任务出错: port={}", portId, e);
		}
	}

	private void pulseAll(long now) {
		for (Iterator<Map.Entry<Long, Listen>> it = listens.entrySet().iterator(); it.hasNext();) {
			Listen l = it.next().getValue();
			if (now - l.time > RESULT_TIMEOUT) {
				it.remove();
				LogCore.core.warn("调用结果超时: port={}, context={}", portId, l.context);
				l.apply(true, new Param());
			}
		}
		for (Schedule s : schedules) {
			if (now >= s.nextTime) {
				s.nextTime = s.cron.next(now);
				try {
					s.method.invoke(s.service);
				} catch (Exception e) {
					LogCore.core.error("定时方法出错: {}", s.method, e);
				}
			}
		}
		pulse();
	}

	private void flushModified() {
		if (modified.isEmpty()) {
			return;
		}
		List<EntityBase> list = new ArrayList<>(modified);
		modified.clear();
		for (EntityBase e : list) {
			try {
				e.update();
			} catch (Exception ex) {
				LogCore.db.error("实体写回出错: {}", e, ex);
			}
		}
	}

	private void handleResult(long callId, Param results) {
		Listen l = listens.remove(callId);
		if (l != null) {
			l.apply(false, results);
		}
	}

	private void invoke(Call c) {
		Service serv = services.get(String.valueOf(c.remote.servId));
		if (serv == null) {
			LogCore.core.error("未找到服务: callPoint={}, method={}", c.remote, c.methodName);
			return;
		}
		Object fn = proxyOf(serv).getMethodFunction(serv, c.methodKey);
		if (fn == null) {
			LogCore.core.error("未找到服务方法: callPoint={}, method={}", c.remote, c.methodName);
			return;
		}
		currentCall = c;
		try {
			apply(fn, c.args);
		} finally {
			currentCall = null;
		}
	}

	private static ProxyBase proxyOf(Service serv) {
		return proxies.computeIfAbsent(serv.getClass(), cls -> {
			try {
				Constructor<?> c = Class.forName(cls.getName() + "Proxy").getDeclaredConstructor();
				c.setAccessible(true);
				return (ProxyBase) c.newInstance();
			} catch (ReflectiveOperationException e) {
				throw new SysException(e);
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void apply(Object fn, Object[] a) {
		if (fn instanceof GofFunction0) {
			((GofFunction0) fn).apply();
		} else if (fn instanceof GofFunction1) {
			((GofFunction1) fn).apply(a[0]);
		} else if (fn instanceof GofFunction2) {
			((GofFunction2) fn).apply(a[0], a[1]);
		} else if (fn instanceof GofFunction3) {
			((GofFunction3) fn).apply(a[0], a[1], a[2]);
		} else if (fn instanceof GofFunction4) {
			((GofFunction4) fn).apply(a[0], a[1], a[2], a[3]);
		} else if (fn instanceof GofFunction5) {
			((GofFunction5) fn).apply(a[0], a[1], a[2], a[3], a[4]);
		} else if (fn instanceof GofFunction10) {
			((GofFunction10) fn).apply(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9]);
		} else {
			throw new SysException("不支持的服务方法类型: {}", fn.getClass());
		}
	}

	private static final class Task {
		final long resultId;
		final Param results;
		final Runnable run;

		Task(long resultId, Param results, Runnable run) {
			this.resultId = resultId;
			this.results = results;
			this.run = run;
		}
	}

	private static final class Call {
		final Port from;
		final long callId;
		final CallPoint remote;
		final int methodKey;
		final String methodName;
		final Object[] args;

		Call(Port from, long callId, CallPoint remote, int methodKey, String methodName, Object[] args) {
			this.from = from;
			this.callId = callId;
			this.remote = remote;
			this.methodKey = methodKey;
			this.methodName = methodName;
			this.args = args;
		}

		void reply(Object[] values) {
			from.queue.add(new Task(callId, new Param(values), null));
		}
	}

	private static final class Listen {
		final Object method;
		final Param context;
		final long time;

		Listen(Object method, Param context, long time) {
			this.method = method;
			this.context = context;
			this.time = time;
		}

		/** GofFunction3的Boolean表示是否超时；GofFunction2只在结果到达时执行 */
		@SuppressWarnings("unchecked")
		void apply(boolean timeout, Param results) {
			if (method instanceof GofFunction3) {
				((GofFunction3<Boolean, Param, Param>) method).apply(timeout, results, context);
			} else if (!timeout) {
				((GofFunction2<Param, Param>) method).apply(results, context);
			}
		}
	}

	private static final class Schedule {
		final Service service;
		final Method method;
		final CronExpression cron;
		long nextTime;

		Schedule(Service service, Method method, CronExpression cron, long nextTime) {
			this.service = service;
			this.method = method;
			this.cron = cron;
			this.nextTime = nextTime;
		}
	}
}
