package com.ads.sdk;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in its own sandbox, so that the SDK's static state starts fresh, as in a new app.
 */
public class FreshSandboxRunner extends RobolectricTestRunner {

	public FreshSandboxRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/**
	 * The "fresh." name matches no real class; it only makes each method's configuration differ,
	 * so no sandbox is shared between methods.
	 */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("fresh." + method.getDeclaringClass().getName() + "." + method.getName())
				.build();
	}
}
