/*
 * Empty class with no fields or methods; only its type exists.
 */
package com.raldanor.smarthome.juhao.model;

public class SystemAlert {
}
