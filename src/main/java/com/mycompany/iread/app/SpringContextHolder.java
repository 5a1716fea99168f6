/*
 * Gives code outside Spring a way to look up beans by name. Spring calls setApplicationContext on
 * this component, and that call stores the context in a static field which getBean reads.
 */
package com.mycompany.iread.app;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有Spring上下文, 供非Spring管理的类取得Bean.
 */
@Component
public class SpringContextHolder implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	public static Object getBean(String name) {
		// This throws NullPointerException if it is called before Spring has set the context.
		return applicationContext.getBean(name);
	}
}
