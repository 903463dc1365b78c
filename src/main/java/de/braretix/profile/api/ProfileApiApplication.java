package de.braretix.profile.api;

import com.fasterxml.jackson.datatype.guava.GuavaModule;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * Starts the profile API together with the platform components under de.braretix and com.ellebex.
 */
@SpringBootApplication(scanBasePackages = { "de.braretix", "com.ellebex" })
public class ProfileApiApplication {

    public static void main(final String[] args) {
        SpringApplication.run(ProfileApiApplication.class, args);
    }

    /**
     * Lets Jackson read and write the Guava collections of the API model.
     */
    @Bean
    public GuavaModule guavaModule() {
        return new GuavaModule();
    }
}
