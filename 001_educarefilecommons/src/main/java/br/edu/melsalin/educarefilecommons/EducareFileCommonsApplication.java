/*
 * Boots the Spring application; component scanning from this package reaches the configs and
 * controllers subpackages below.
 */
package br.edu.melsalin.educarefilecommons;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class EducareFileCommonsApplication {

    public static void main(final String[] args) {
        SpringApplication.run(EducareFileCommonsApplication.class, args);
    }

}
