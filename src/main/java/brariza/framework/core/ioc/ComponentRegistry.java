package brariza.framework.core.ioc;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 컴포넌트 레지스트리. 주어진 위치(classpath:)의 컴포넌트 정의 XML로 Spring 컨테이너를 만들고, 이름으로
 * 컴포넌트를 찾아 준다.
 */
public class ComponentRegistry {

	private static volatile ClassPathXmlApplicationContext context = null;

	private static volatile boolean started = false;

	private ComponentRegistry() {
	}

	/**
	 * 컨테이너를 초기화한다. 이미 초기화된 컨테이너가 있으면 먼저 닫는다. 컴포넌트의 init이 실행되는 동안에도
	 * lookup은 새 컨테이너를 본다.
	 */
	public static synchronized void init(String[] locations) {
		started = false;
		if (context != null) {
			context.close();
		}
		context = new ClassPathXmlApplicationContext();
		context.setConfigLocations(locations);
		context.refresh();
		started = true;
	}

	/**
	 * 이름으로 컴포넌트를 찾는다. 없는 이름이면 null.
	 */
	public static Object lookup(String name) {
		ClassPathXmlApplicationContext ctx = context;
		if (ctx == null || !ctx.containsBean(name))
			return null;
		return ctx.getBean(name);
	}

	/**
	 * 컨테이너의 초기화가 끝났는지를 반환한다.
	 */
	public static boolean isStarted() {
		return started;
	}
}
