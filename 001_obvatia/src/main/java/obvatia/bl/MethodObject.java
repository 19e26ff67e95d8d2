package obvatia.bl;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.exceptions.ServerArchipelException;

public interface MethodObject {
	default void initialize(PlantProcess plantProcess) throws ServerArchipelException {
	}

	/** The transaction proxy of this bean, so that @AbsTransactional applies to calls made through it. */
	default <T> T runThroughProxy(T self) {
		return BeanWiring.getProxy(self);
	}
}
