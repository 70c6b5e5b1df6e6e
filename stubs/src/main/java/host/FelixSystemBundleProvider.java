package host;

import com.liferay.portal.kernel.module.util.SystemBundleProvider;

import java.nio.file.Files;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.launch.Framework;

/**
 * Part of the host stand-in in stubs/: the OSGi service registry that the kernel's MVCPortlet
 * looks commands up in, an embedded Apache Felix framework started on first use.
 */
public class FelixSystemBundleProvider implements SystemBundleProvider {

	public static synchronized void stop() throws BundleException, InterruptedException {
		if (_framework != null) {
			_framework.stop();
			_framework.waitForStop(10000);
			_framework = null;
		}
	}

	@Override
	public synchronized Bundle getSystemBundle() {
		if (_framework == null) {
			try {
				_framework = new FrameworkFactory().newFramework(
					Map.of(
						"org.osgi.framework.storage", Files.createTempDirectory("felix").toString(),
						"org.osgi.framework.storage.clean", "onFirstInit"));

				_framework.start();
			}
			catch (Exception exception) {
				throw new IllegalStateException(exception);
			}
		}

		return _framework;
	}

	private static Framework _framework;

}
