package obvatia.bl;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.aop.framework.AopContext;

public interface MethodObject {
	default void initialize(PlantProcess plantProcess) throws ServerArchipelException {
	}

	/**
	 * The transaction proxy of this bean, so that @AbsTransactional applies to calls made through it. Called from a
	 * method entered through the proxy, as the bean's own callers do.
	 */
	@SuppressWarnings("unchecked")
	default <T> T runThroughProxy(T self) {
		return (T) AopContext.currentProxy();
	}
}
