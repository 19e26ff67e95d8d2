/*
 * Configures the Spring context for the obvatia package and keeps it in one static field, created
 * by start or by the first getBean and closed by stop. It defines the bean wiring post-processor,
 * an H2 connection pool that creates and fills its schema, a JdbcTemplate and a transaction
 * manager on that pool. main runs one plant process by ID and exits with the runner's status.
 */
package obvatia.bl;

import javax.sql.DataSource;

import obvatia.bl.applicationaccess.ProcessRunner;
import obvatia.util.AppProperties;

import org.h2.jdbcx.JdbcConnectionPool;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
@ComponentScan("obvatia")
public class Main {
	private static AnnotationConfigApplicationContext context;

	/**
	 * Synchronized with stop, so two callers never create two contexts.
	 */
	public static synchronized void start() {
		if (context == null) {
			context = new AnnotationConfigApplicationContext(Main.class);
		}
	}

	public static synchronized void stop() {
		if (context != null) {
			context.close();
			context = null;
		}
	}

	public static <T> T getBean(Class<T> type) {
		start();
		return context.getBean(type);
	}

	@Bean
	public static BeanWiring beanWiring() {
		return new BeanWiring();
	}

	@Bean(destroyMethod = "dispose")
	public JdbcConnectionPool dataSource() {
		String user = AppProperties.get("db.user");
		// INIT creates a schema named after db.user and switches to it on connecting; the
		// backslash keeps H2 from treating the semicolon as a URL setting separator.
		String url = AppProperties.get("db.url") + ";INIT=CREATE SCHEMA IF NOT EXISTS " + user + "\\;SET SCHEMA " + user;
		JdbcConnectionPool pool = JdbcConnectionPool.create(url, user, AppProperties.get("db.password"));
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new ClassPathResource("schema.sql"),
				new ClassPathResource("data.sql"));
		// schema.sql and then data.sql run each time the pool bean is created, on the schema set
		// by INIT.
		populator.execute(pool);
		return pool;
	}

	@Bean
	public JdbcTemplate jdbcTemplate(DataSource dataSource) {
		return new JdbcTemplate(dataSource);
	}

	@Bean
	public PlatformTransactionManager transactionManager(DataSource dataSource) {
		return new DataSourceTransactionManager(dataSource);
	}

	public static void main(String[] args) {
		// Exactly one argument, the plant process ID, is accepted; otherwise the exit status is 2.
		if (args.length != 1) {
			System.err.println("usage: obvatia.bl.Main <plantProcessID>");
			System.exit(2);
		}
		int status = getBean(ProcessRunner.class).run(Long.parseLong(args[0]));
		// Closing the context before System.exit disposes the pool.
		stop();
		System.exit(status);
	}
}
