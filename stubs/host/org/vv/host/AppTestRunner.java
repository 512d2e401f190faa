package org.vv.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Host side: the Robolectric runner for every test and for the start. android-all holds a few
 * stale org.apache.http classes, so httpclient's are taken from the class path as they are; JMagick
 * stays with the class loader that loads its native library once.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/**
	 * Unlike RobolectricTestRunner, these two packages load outside the instrumented sandbox class
	 * loader.
	 */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("magick.")
				.build();
	}
}
