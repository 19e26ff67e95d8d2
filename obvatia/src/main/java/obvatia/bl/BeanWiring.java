/*
 * Post-processes every bean of the context in two steps. Before a bean's properties are applied,
 * fields of classes under obvatia are filled with the unique bean of their type when they are
 * still null. After initialization, a bean with any public @AbsTransactional method that is not
 * already an AOP proxy is replaced by a class-based proxy. That proxy's interceptor runs each
 * annotated method through a TransactionTemplate, taking propagation and commit from the
 * annotation.
 */
package obvatia.bl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;

import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyValues;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.InstantiationAwareBeanPostProcessor;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.ReflectionUtils;

/**
 * Fills the unannotated fields of the program's beans whose type is a bean type, before
 * PostConstruct runs, and wraps the beans having @AbsTransactional methods in a proxy of the same
 * instance that runs those methods in a transaction.
 */
public class BeanWiring implements InstantiationAwareBeanPostProcessor, BeanFactoryAware {
	private ConfigurableListableBeanFactory beanFactory;

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		// The cast fails with ClassCastException for any other factory type.
		this.beanFactory = (ConfigurableListableBeanFactory) beanFactory;
	}

	@Override
	public PropertyValues postProcessProperties(PropertyValues pvs, Object bean, String beanName) {
		// Checked on the runtime class, so a bean of another package is left alone even if it
		// extends an obvatia class.
		if (!bean.getClass().getName().startsWith("obvatia.")) {
			return pvs;
		}
		// Walks up to Object so that private fields of superclasses are filled too.
		for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Skipped: static fields, fields carrying any annotation, and fields of primitive
				// or java.* types such as String or List.
				if (Modifier.isStatic(field.getModifiers()) || field.getDeclaredAnnotations().length > 0
						|| field.getType().isPrimitive() || field.getType().getName().startsWith("java.")) {
					continue;
				}
				// getIfUnique gives null when no bean or more than one candidate matches, and the
				// field is then left as it is.
				Object value = beanFactory.getBeanProvider(field.getType()).getIfUnique();
				if (value != null) {
					ReflectionUtils.makeAccessible(field);
					// A value already set, for instance by the constructor, is kept.
					if (ReflectionUtils.getField(field, bean) == null) {
						ReflectionUtils.setField(field, bean, value);
					}
				}
			}
		}
		return pvs;
	}

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) {
		boolean transactional = false;
		// getMethods covers public methods only, inherited ones included, so an annotation on a
		// non-public method does not trigger the proxy.
		for (Method m : bean.getClass().getMethods()) {
			transactional |= AnnotationUtils.findAnnotation(m, AbsTransactional.class) != null;
		}
		// A bean that is already an AOP proxy is returned unchanged.
		if (!transactional || AopUtils.isAopProxy(bean)) {
			return bean;
		}
		PlatformTransactionManager txManager = beanFactory.getBean(PlatformTransactionManager.class);
		ProxyFactory factory = new ProxyFactory(bean);
		// A subclass proxy keeps the bean's class type, so a lookup by that class still finds it.
		// Exposing the proxy lets AopContext.currentProxy return it inside an intercepted call,
		// which MethodObject.runThroughProxy relies on.
		factory.setProxyTargetClass(true);
		factory.setExposeProxy(true);
		factory.addAdvice((MethodInterceptor) invocation -> {
			AbsTransactional tx = AnnotationUtils.findAnnotation(invocation.getMethod(), AbsTransactional.class);
			// Unannotated methods of a proxied bean run straight through, with no transaction
			// template.
			if (tx == null) {
				return invocation.proceed();
			}
			TransactionTemplate template = new TransactionTemplate(txManager);
			// Every propagation other than REQUIRES_NEW maps to REQUIRED.
			template.setPropagationBehavior(tx.propagation() == AbsPropagation.REQUIRES_NEW
					? TransactionDefinition.PROPAGATION_REQUIRES_NEW : TransactionDefinition.PROPAGATION_REQUIRED);
			Throwable[] failure = new Throwable[1];
			Object result = template.execute(status -> {
				try {
					Object r = invocation.proceed();
					// doCommit false marks the transaction rollback-only, so a method that returns
					// normally still has its work undone.
					if (!tx.doCommit()) {
						status.setRollbackOnly();
					}
					return r;
				} catch (RuntimeException | Error e) {
					// Unchecked failures leave the callback, and TransactionTemplate rolls back
					// and rethrows them.
					throw e;
				} catch (Throwable e) {
					// Checked exceptions cannot leave the callback, so the transaction is marked
					// for rollback, the exception is kept, and it is thrown again once execute has
					// returned.
					status.setRollbackOnly();
					failure[0] = e;
					return null;
				}
			});
			if (failure[0] != null) {
				throw failure[0];
			}
			return result;
		});
		// Built with the bean's own class loader.
		return factory.getProxy(bean.getClass().getClassLoader());
	}
}
