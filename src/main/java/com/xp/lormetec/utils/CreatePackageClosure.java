/*
 * Around-advice closure for the sensitive-word check. Its state array holds the listener, the
 * boxed flag, the entered name and the join point, and run unpacks them in that order to call
 * createExpPackage, then returns null.
 */
package com.xp.lormetec.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CreatePackageClosure extends AroundClosure {


       public CreatePackageClosure(Object[] state){
             super(state);
       }

        @Override
        public Object run(Object[] args){
              Object[] state = this.state;
              CreatePackageDialogListener.createExpPackage((CreatePackageDialogListener)state[0],Conversions.booleanValue(state[1]),(String)state[2],(JoinPoint)state[3]);
             return null;
        }
}
